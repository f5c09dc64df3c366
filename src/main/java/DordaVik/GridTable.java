package DordaVik;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * The gridtable wraps up columnheader contenttable groups in a single control
 * You can add it to any layout and use it without worrying about the internals
 * The contenttable uses BackingTableModel, only the wrapper uses the grid model
 */
public class GridTable extends JTable{

	// Content model specific
	protected BackingTableModel model;

	// JTable model
	private WrapperTableModel wrapperModel;
	private RowSelectionModel selectionModel;

	// Renderers / Editors
	private ContentTable contentTable;

	private RowShadingRenderer contentRenderer;
	private CellEditor cellEditor;

	/**
	 * Sets the backing model that will be used for this grid
	 */
	public void setBackingModel(BackingTableModel _model){
		model = _model;
	}

	/**
	 * After the backing table has been set, run this function to fully construct it.
	 * This will create rendering classes and install them as required.
	 */
	public void buildComponents(){
	
		// Set up the shared selection model.
		selectionModel = new RowSelectionModel();
	
		// Create content table
		contentTable = new ContentTable(this);
		// attach the table models and other common stuff.
		contentTable.setModel(model);
		contentTable.initialize();
		contentTable.setSelectionModel(selectionModel);
		// add in the renderer for it.
		this.setDefaultRenderer(BackingTableModel.class, contentTable);
		// add in the editor for it
		this.setDefaultEditor(BackingTableModel.class, new CellEditorAdapter(this));
	    
		// the content renderer shades the rows as appropriate
		contentRenderer = new RowShadingRenderer(this);
	    
		// Render CellEditor cells with the content renderer.
		this.setDefaultRenderer(CellEditor.class, contentRenderer);
		// attach this to a cell editor
		cellEditor = new CellEditor(this);
		this.setDefaultEditor(CellEditor.class, cellEditor);
	    
	    // Our model wrapper fires all requests for change but passes off nothing but its own details
	    wrapperModel = new WrapperTableModel(this, contentTable);

		// configure the grid table
		this.setModel(wrapperModel);
		this.setShowGrid(false);
		this.setTableHeader(null);
		// add in the selection model.
		this.setSelectionModel(selectionModel.getListSelectionModel());
	    
	    // bump the row height, then give the content table the same height
	    this.setRowHeight(this.getRowHeight()+1);
	    contentTable.setRowHeight(this.getRowHeight());

	}

	/**
	 * Selects the given row in the content table
	 */
	public void selectRow(int row){
		contentTable.setSelectionRow(row);
	}
	
	/**
	 * called everytime the UI is retouched but this SHOULD ONLY BE AFTER THE custom rendering classes have been added
	 */
	public void updateUI() {
		super.updateUI();
		// normally this is nulled when we first go through
		if (contentTable != null){
			contentTable.updateUI();
		}
		if (contentRenderer != null){
			contentRenderer.updateUI();
		}
	}

	/**
	 * Allows EXTERNAL mouse events to be transmitted to the content cells within the grid
	 * - This is necessary because the content is stored a sub table that never actually 'gets' any mouse events because it is dispersed in a grid
	 */
	public void forwardMouseEvent(MouseEvent e){
		
		// here we calculate where in the ContentTable the mousePressed occurred in terms of the coordinates of this WrapperTable
		Rectangle spltLeft = this.getCellRect(0,0, true);
		
		// Now we create a new mouseEvent shifted into the content table's coordinates
		MouseEvent newEvent = new MouseEvent(contentTable, e.getID(), e.getWhen(), e.getModifiers(), (int)(e.getX()-spltLeft.getX()), e.getY(), e.getClickCount(), e.isPopupTrigger());
		
		// and now sent it to it, it can work out the actual cell selection itself
		contentTable.dispatchEvent(newEvent);
	}

	/**
	 * Used to tell the grid that it's data has modifed and that it needs to redraw
	 * eg after a sort or filter or even just to ensure the row editor is of the correct form
	 */
	public void refreshData(boolean bUserGenerated){
	    // The selected row is read first, as the table clears its selection when told of the change.
	    int r = selectionModel.getLeadSelectionRow();
	    // forward on to tell the grid that it's data table has changed and that it needs to rebuild itself
	    if(wrapperModel != null){
	    	wrapperModel.fireTableDataChanged();
	    }
	    // if we have a selected row we can inform the backing table of this
	    if(r> -1){
	    	// The backing model is told whether this selection change was user generated.
	    	model.setSelectedRow(r, bUserGenerated);
	    }
	}

	/**
	 * Used to set the address that trigger custom column filters should fire
	 * to in order to request a specific filter for the set of data
	 */
	public void setFilterHandler(FilterHandler _handler){
	    wrapperModel.setFilterHandler(_handler);
	}

	/**
	 * Used to set the address that custom editors should fire edit requests, to when required
	 */
	public void setEditorHandler(EditorHandler _handler){
	    cellEditor.setEditorHandler(_handler);
	}

	/**
	 * gets the value from the backing table model, and NOTHING ELSE
	 */
	public Object getValueAt(int r){
	    return model.getValue(r);
	}

	/**
	 * sets the value of the backing table model and nothing else
	 */
	public void setValueAt(int r, Object o){
	    model.setValue(r, o);
	}

	/**
	 * gets the data entity that has been assigned to one of the rows
	 */
	public Object getRowData(int r){
	    return model.getRowData(r);
	}


	
}

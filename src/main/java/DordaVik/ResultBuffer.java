/*
 * Holds back rows for later fetches: fetch hands out a buffered row before asking the source, and
 * commit stores the last fetched row in a queue or a single slot. hasNextRow reports true only on
 * its first call.
 */
package DordaVik;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

class ResultBuffer extends BaseIterator
{

	private Queue<Row> pending = new LinkedList<Row>();
	private Row current = null;
	private boolean hasBuffered;
	private boolean firstCall = true;
	private int bufferedCount;
	private Row lastReturned;

	public ResultBuffer(Source relation)
	{
		super(relation);
	}

	private Row takeNext()
	{
		Row next;
		// The queue is drained only while rows are counted and hasBuffered is set; otherwise the
		// single slot is returned and emptied.
		if ((bufferedCount > 0) && hasBuffered)
		{
			next = pending.poll();
			bufferedCount--;
		}
		else
		{
			next = current;
			current = null;
		}
		return next;
	}

	private boolean bufferResult(Row row, boolean pagingOngoing, boolean printing)
	{
		// When isExhausted() reported true, the row is queued and false returned. On the last
		// batch, the queue is dropped and the slot is filled only if empty. Otherwise the slot is
		// overwritten and true returned.
		if (pagingOngoing)
		{
			pending.add(row);
			return false;
		}
		else if (printing)
		{
			pending.clear();
			hasBuffered = false;
			if (this.current == null)
				this.current = row;
		}
		else
		{
			this.current = row;
			hasBuffered = true;
		}
		this.bufferedCount = pending.size();
		return !printing;
	}

	@Override
	public boolean canRewind()
	{
		return false; // We can not move backwards in the buffer.
	}

	@Override
	public boolean hasNextRow()
	{
		boolean next = this.firstCall;
		this.firstCall = false;
		return next;
	}

	@Override
	public Row fetch(Row row) throws Exception
	{
		Row result = takeNext();
		if (result == null)
			result = super.fetch(row);
		lastReturned = result;
		return result;
	}

	@Override
	public boolean commit(boolean isLastBatch)
	{
		return bufferResult(lastReturned, isExhausted(), isLastBatch);
	}

	@Override
	public void onRowsChanged(Row row, List<Row> rows) throws Exception
	{
		this.bufferedCount = pending.size();
		this.hasBuffered = this.bufferedCount > 0;
	}
}

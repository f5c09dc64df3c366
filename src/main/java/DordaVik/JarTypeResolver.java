/*
 * Resolves jar paths to cached JarTypeFinder instances and looks up classes by name. forJar places
 * relative paths under basePath and keeps one finder per resolved path in a Hashtable. findType
 * checks a feature gate for the requested location kind, then loads the class through this class's
 * own loader.
 */
package DordaVik;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

class JarTypeResolver implements TypeFinder
{
    private String basePath;
    private JarLoaderHost loader;
    private Hashtable jarCache = new Hashtable();
    
    public JarTypeResolver(String basePath, JarLoaderHost loader)
    {
        this.basePath = basePath;
        this.loader = loader;
    }

    @Override
    public TypeFinder forJar(String path) throws ActionException
    {
        String jarPath = basePath;
        
        if (isRelativePath(path))
            jarPath = PathUtil.combine(jarPath, path);
        else
            jarPath = path;
        
        // Entries are keyed by the resolved path string, so a jar named relatively and absolutely
        // shares one entry only when both forms resolve to the same string.
        JarTypeFinder jar = (JarTypeFinder)jarCache.get(jarPath);
        
        if (jar == null)
        {
            try 
            {
                jar = new JarTypeFinder(jarPath, loader);                    
                jarCache.put(jarPath, jar);
            }
            catch(IOException ioe)
            {
                throw new ActionException("rsb:typefinder", "Could not load Jar file '" + jarPath + "'. Reason: " + ioe.getMessage());
            }
        }
        
        return jar;
    }
    
    /**
     * Return a pointer to a class.
     * @param canonicalClassName The name that refers to the class.
     * @param locations The kind of location the class is looked up for.
     * @return Reflection information for the class, or null if not found or not enabled.
     */
    @Override
    public TypeInfo findType(String canonicalClassName, int locations)
        throws ActionException
    {
        // Location 1 needs feature 2, locations 2 to 4 need feature 3 and location 5 needs feature
        // 4; any other value passes without a gate.
        if (locations == 1 && !FeatureGate.isEnabled(2)) return null;
        if (
            ((locations == 2) || (locations == 4) || (locations == 3)) 
                && !FeatureGate.isEnabled(3)
        )
            return null;
        if (locations == 5 && !FeatureGate.isEnabled(4)) return null;

        TypeInfo result = new TypeInfo();

        try
        {
            // Passing true runs the class's static initialisers on load; basePath and loader play
            // no part in this lookup.
            result.type =
                Class.forName(
                    canonicalClassName,
                    true,
                    getClass().getClassLoader()
                );
        }
        catch (ClassNotFoundException cnfe) { return null; }
        catch (NoClassDefFoundError cndfe) { return null; }

        return result;
    }
    
    private boolean isRelativePath(String path)
	{
		File f = new File(path);
		
		if (f.isAbsolute()) return false;
		else return true;
	}
}

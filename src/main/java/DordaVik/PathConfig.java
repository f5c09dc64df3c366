package DordaVik;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * How a fetch reads its answer: the repeat paths that make rows, the named values (a column's
 * name and its path), and the body it posts.
 */
public class PathConfig {
    private final List<String> repeatPaths = new ArrayList<String>();
    private final LinkedHashMap<String, String> paths = new LinkedHashMap<String, String>();
    private String body;

    public void addPath(String path) {
        // Paths are stored trimmed; a null path, or one equal to a stored path after trimming, is
        // ignored, so first-seen order holds.
        if (path != null && !repeatPaths.contains(path.trim())) {
            repeatPaths.add(path.trim());
        }
    }

    public void setPath(String name, String path) {
        // Same map as addNamedPath: a name given again replaces its path but keeps its first
        // place.
        paths.put(name, path);
    }

    public void addNamedPath(String name, String path) {
        paths.put(name, path);
    }

    /**
     * The named values, which a caller may change.
     */
    public LinkedHashMap<String, String> getPaths() {
        return paths;
    }

    public List<String> getRepeatPaths() {
        return repeatPaths;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    void clear() {
        // Clears the repeat paths and the body only.
        repeatPaths.clear();
        body = null;
    }
}

/*
 * Holds a container's component nodes keyed by string, and starts with a root node stored under
 * "_" whose key is also recorded in rootKeys.
 */
package app.launcher;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NodeRegistry {
   public final Container host;
   public final HashSet<NodeKey> rootKeys;
   public final Map<String, ComponentHost> nodes;
   public final ComponentHost rootNode;

   public static final KeySegment ROOT_KEY = new KeySegment("_");

   public NodeRegistry(Container host) {
      this.host = host;
      this.rootKeys = new HashSet();
      // The node map is a concurrent map, while rootKeys is a plain HashSet.
      this.nodes = (Map)(new ConcurrentHashMap());
      this.rootNode = new ComponentHost(ROOT_KEY, "_", true, host);
      rootKeys.add(ROOT_KEY);
      nodes.put("_", this.rootNode);
   }
}

// Stand-in for the transport library's backend type (outside code).
package e0;

public interface g_2 {}

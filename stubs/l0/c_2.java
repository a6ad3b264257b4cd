// Stand-in for the transport library's synchronization guard type (outside code).
package l0;

public interface c_2 {}

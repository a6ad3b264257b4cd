// Stand-in for the transport library's callback type (outside code).
package D1;

public interface f_2 {}

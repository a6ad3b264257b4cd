// Stand-in for the UI runtime's method-call result type (outside code).
package Y1;

public interface q_2 {}

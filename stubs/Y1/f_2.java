// Stand-in for the UI runtime's service type that a plugin is given (outside code).
package Y1;

public interface f_2 {}

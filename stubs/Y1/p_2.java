// Stand-in for the UI runtime's method-call handler type (outside code).
package Y1;

public interface p_2 {
  void onMethodCall(o_2 call, q_2 result);
}

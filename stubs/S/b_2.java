// Stand-in for the transport scheduler's critical section (outside code): it persists the event
// in the scheduler's store. Kind 1, the only one used, is that persist.
package S;

public final class b_2 implements Runnable {
  public final i0.a_2 scheduler;
  public final d0.i_2 context;
  public final d0.h_2 event;

  public b_2(i0.a_2 scheduler, d0.i_2 context, d0.h_2 event, int kind) {
    this.scheduler = scheduler;
    this.context = context;
    this.event = event;
  }

  @Override
  public void run() {
    ((k0.h_2) scheduler.e).persist(context, event);
  }
}

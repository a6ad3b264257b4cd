// Stand-in for the Firebase messaging plugin type (outside code).
package e2;

public final class f_2 {}

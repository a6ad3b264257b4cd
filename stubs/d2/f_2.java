// Stand-in for the Firebase core plugin's options message (outside code).
package d2;

import java.util.HashMap;

public final class f_2 extends HashMap<String, Object> {}

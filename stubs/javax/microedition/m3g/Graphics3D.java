package javax.microedition.m3g;

/**
 * Stand-in for the M3G (JSR 184) 3D renderer, which no Maven package serves and MicroEmulator
 * lacks. It holds only what the game calls: getInstance(), which hands out the one renderer
 * object. It renders nothing.
 */
public class Graphics3D {
    private static Graphics3D instance;

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }
}

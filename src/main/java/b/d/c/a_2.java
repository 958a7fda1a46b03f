package b.d.c;

/**
 * Keys of the app's settings.
 */
public class a_2 {
    /**
     * The purchase flag: ads stay off while its value contains "1".
     */
    public static String a = "purchased";
}

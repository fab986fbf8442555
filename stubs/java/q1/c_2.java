// Stand-in for Google data transport's Priority.
package q1;

/**
 * The priority an event is sent with.
 */
public enum c_2 {
    /**
     * The library also has VERY_LOW and HIGHEST.
     */
    DEFAULT
}

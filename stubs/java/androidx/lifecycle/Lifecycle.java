// Stand-in for AndroidX's Lifecycle: the owner's lifecycle handed to the pager adapters.
package androidx.lifecycle;

public class Lifecycle {
}

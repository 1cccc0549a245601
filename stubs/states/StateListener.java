// Stand-in for Glide's LifecycleListener: told when its owner starts and stops.
package states;

public interface StateListener {
    void onStart();

    void onStop();
}

package bradenix;

/**
 * Common functionality for the implementations of the strategies.
 *
 */
abstract class AbstractStrategy implements LeafStrategy
{
    /**
     * Constructor gives the opportunity to register strategy in the static global registry
     * of the leaf strategies.
     */
    protected AbstractStrategy()
    {
        // Each strategy adds itself on construction, so registry order is construction order.
        LeafFinders.registry.add(this);
    }
}

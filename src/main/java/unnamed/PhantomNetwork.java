package unnamed;

/**
 * Marks an object that stands for a phantom network, such as a group bound to one.
 */
public interface PhantomNetwork
{
}

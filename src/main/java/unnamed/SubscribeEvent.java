package unnamed;

/**
 * Marker whose class hash is an event code on the bus.
 */
public final class SubscribeEvent {
}

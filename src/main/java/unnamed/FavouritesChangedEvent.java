package unnamed;

/**
 * Posted on the EventBus when a channel is added to or removed from the favourites; the
 * dashboards that show favourites reload them.
 */
public class FavouritesChangedEvent {
}

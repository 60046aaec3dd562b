package unnamed;

/**
 * Posted on the greenrobot EventBus when a favourite is added or removed; screens that show
 * favourites reload them.
 */
public class FavouritesChangedEvent {

    public FavouritesChangedEvent() {
    }
}

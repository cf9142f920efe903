package callback;

/**
 * Listeners of the gift wall's data and of its loads.
 */
public class GiftListeners {
    public interface DataChangeListener {
        void onDataChanged();
    }

    public interface LoadStateListener {
        void onLoadBegined();

        void onLoadFinished();
    }
}

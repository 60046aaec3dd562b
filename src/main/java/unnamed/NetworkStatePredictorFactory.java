package unnamed;

/**
 * The network state predictor factory interface is used to create the native network state predictor.
 */
public interface NetworkStatePredictorFactory {
    /**
     * Returns the native factory as a long handle rather than a Java object.
     */
    long createNativeNetworkStatePredictorFactory();
}

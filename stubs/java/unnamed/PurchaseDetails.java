package unnamed;

/**
 * STAND-IN for the billing library's product details (see {@link BillingHelper}): the stand-in
 * billing loads no products, so none is ever made.
 */
public class PurchaseDetails {
}

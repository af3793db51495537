/*
 * Enumerates the two product types, PRO_IAP and PRO_SUB, whose ordinals are 0 and 1 in declaration
 * order.
 */
package app.launcher;

public enum ProductType {
    PRO_IAP,
    PRO_SUB;

    ProductType() {
    }
}

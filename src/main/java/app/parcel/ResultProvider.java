/*
 * Declares one method that returns an o5.h_2 value.
 */
package app.parcel;

public interface ResultProvider {
    o5.h_2 getResult();
}

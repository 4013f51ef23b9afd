/*
 * Empty marker type that adds no methods beyond extending Serializable.
 */
package ralvelio.model;

import java.io.Serializable;

public interface Payload extends Serializable {

}

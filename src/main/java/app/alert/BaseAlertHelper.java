/*
 * Abstract subclass of g4.a_2 that declares no members of its own.
 */
package app.alert;

public abstract class BaseAlertHelper extends g4.a_2 {

}

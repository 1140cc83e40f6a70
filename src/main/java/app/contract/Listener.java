/*
 * Single-method callback contract; Command2 hands its argument array to handle as the payload.
 */
package app.contract;

public interface Listener {
   void handle(Object payload);
}

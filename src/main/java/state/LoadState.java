/*
 * Enumerates four loading states: empty, pending, ready and error.
 */
package state;

public enum LoadState
{
    EMPTY,

    PENDING,

    READY,

    ERROR
}

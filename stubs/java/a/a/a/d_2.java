/*
 * Stand-in: a ProGuard-renamed class of an outside library that Client.addListener names; the
 * library is unknown and nothing calls Client, so this is a declaration only.
 */
package a.a.a;

public interface d_2 {
}

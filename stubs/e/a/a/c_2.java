/* Stand-in for the colour picker's wheel view type (not served by any registry): the wheel types. */
package e.a.a;

public class c_2 {
    public enum c_3 {
        FLOWER, CIRCLE
    }
}

/* Stand-in for the colour picker's selection listener (not served by any registry). */
package e.a.a;

public interface e_2 {
    void a(int selectedColor);
}

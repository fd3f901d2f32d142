/**
 * Pairs a name with an index, and has a public level that starts at 1.
 */
public final class ListItem {
    String name;
    int index;
    public int level = 1;

    public ListItem(String name, int index, int level) {
        this.name = name;
        this.index = index;
    }
}

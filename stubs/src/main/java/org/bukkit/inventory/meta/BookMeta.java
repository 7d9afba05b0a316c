// Stand-in of the server API's written-book meta: title, author and pages.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BookMeta extends ItemMeta {
    private String title, author;
    private List<String> pages = new ArrayList<>();

    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    public void setAuthor(String author) { this.author = author; }
    public void setPages(List<String> pages) { this.pages = new ArrayList<>(pages); }

    @Override
    public BookMeta clone() {
        BookMeta copy = (BookMeta) super.clone();
        copy.pages = new ArrayList<>(pages);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        // Author is not compared, unlike on a server, so books differing only by author count as
        // equal here.
        return super.equals(o) && Objects.equals(((BookMeta) o).title, title) && ((BookMeta) o).pages.equals(pages);
    }

    @Override
    public int hashCode() { return super.hashCode(); }
}

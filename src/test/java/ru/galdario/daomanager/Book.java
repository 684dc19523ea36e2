package ru.galdario.daomanager;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;

/**
 * Test entity: an id the caller assigns, a title, and one named query by title.
 */
@Entity
@NamedQuery(name = "Book.byTitle", query = "select b from Book b where b.title = :title")
public class Book implements Serializable {
    /**
     * No generated value, so the caller must set the id before persist.
     */
    @Id
    Long id;
    String title;

    /**
     * JPA needs a no-argument constructor to load rows.
     */
    protected Book() {
    }

    Book(final Long id, final String title) {
        this.id = id;
        this.title = title;
    }
}

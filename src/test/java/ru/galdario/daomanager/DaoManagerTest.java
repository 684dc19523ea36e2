/*
 * Tests a DaoManager over the JPA persistence unit "daomanager", together with a Book DAO built on
 * AbstractHibernateDao. Before each test a new factory, entity manager, manager and DAO are
 * created. Committed state is checked through a second entity manager from the same factory, which
 * sees only committed work. The tests cover commit and return values, a throwing command, a
 * refused nested transaction, execute, and the DAO's find, merge, remove, refresh and query
 * methods.
 */
package ru.galdario.daomanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ru.galdario.daomanager.hibernate.dao.AbstractHibernateDao;
import ru.galdario.daomanager.manager.DaoManager;

public class DaoManagerTest {
    /**
     * DAO bound to Book; it only passes the manager and the entity class to the base class.
     */
    static class BookDao extends AbstractHibernateDao<Book> {
        BookDao(final DaoManager daoManager) {
            super(daoManager, Book.class);
        }
    }

    private EntityManagerFactory factory;
    private EntityManager entityManager;
    private DaoManager daoManager;
    private BookDao bookDao;

    @Before
    public void open() {
        factory = Persistence.createEntityManagerFactory("daomanager");
        entityManager = factory.createEntityManager();
        // Anonymous subclass with no overrides, wrapping the entity manager opened just above.
        daoManager = new DaoManager(entityManager) { };
        bookDao = new BookDao(daoManager);
    }

    @After
    public void close() {
        // The entity manager is closed before the factory that created it.
        entityManager.close();
        factory.close();
    }

    /** What a second EntityManager of the same factory sees: only committed work. */
    private Book stored(final Long id) {
        EntityManager other = factory.createEntityManager();
        try {
            return other.find(Book.class, id);
        } finally {
            other.close();
        }
    }

    /**
     * All the given books are persisted within a single transaction call.
     */
    private void persistInTransaction(final Book... books) {
        daoManager.transaction((DaoManager manager) -> {
            for (Book book : books) {
                bookDao.persist(book);
            }
        });
    }

    @Test
    public void transactionCommitsAndHandsBackTheValue() {
        // The first lambda returns nothing and the second returns a string, so both the void and
        // the value-returning forms of transaction are exercised.
        daoManager.transaction((DaoManager manager) -> manager.getEntityManager().persist(new Book(1L, "void")));
        String value = daoManager.transaction((DaoManager manager) -> {
            manager.getEntityManager().persist(new Book(2L, "returning"));
            return "value";
        });
        assertEquals("value", value);
        assertEquals("void", stored(1L).title);
        assertEquals("returning", stored(2L).title);
    }

    @Test
    public void commandThatThrowsReachesTheCallerAndLeavesNoTransactionOpen() {
        IllegalStateException thrown = assertThrows(IllegalStateException.class, () ->
                daoManager.transaction((DaoManager manager) -> {
                    bookDao.persist(new Book(1L, "partial"));
                    throw new IllegalStateException("command failed");
                }));
        assertEquals("command failed", thrown.getMessage());
        // After the command throws, no transaction may still be active, and the book persisted
        // before the throw must not be committed.
        assertFalse(daoManager.getTransaction().isActive());
        assertNull(stored(1L));
    }

    @Test
    public void transactionInsideAnActiveOneFailsAndLeavesTheOuterOpen() {
        daoManager.transaction((DaoManager outer) -> {
            bookDao.persist(new Book(1L, "outer"));
            // A nested transaction call must throw while the outer one is active. The outer book
            // stays uncommitted until the outer lambda returns.
            assertThrows(IllegalStateException.class, () -> outer.transaction((DaoManager inner) -> { }));
            assertTrue(outer.getTransaction().isActive());
            assertNull(stored(1L));
        });
        assertEquals("outer", stored(1L).title);
    }

    @Test
    public void executeRunsInTheCallersTransactionState() {
        // Outside a transaction, execute sees none active. Inside one, it sees the caller's, so
        // execute opens no transaction of its own.
        assertFalse(daoManager.execute((DaoManager manager) -> manager.getTransaction().isActive()));
        assertTrue(daoManager.transaction((DaoManager outer) ->
                outer.execute((DaoManager manager) -> manager.getTransaction().isActive())));
    }

    @Test
    public void persistedEntityIsFoundAndUnknownIdGivesNull() {
        persistInTransaction(new Book(1L, "first"));
        // Clearing detaches the persisted book, so find must load it from the database rather than
        // return the cached instance.
        entityManager.clear();
        assertEquals("first", bookDao.find(1L).title);
        assertNull(bookDao.find(99L));
    }

    @Test
    public void mergeStoresDetachedChangesAndNewEntities() {
        persistInTransaction(new Book(1L, "first"));
        // After the clear, id 1 exists and must be updated from a detached copy, while id 2 has no
        // row and must be inserted.
        entityManager.clear();
        daoManager.transaction((DaoManager manager) -> {
            bookDao.merge(new Book(1L, "changed"));
            bookDao.merge(new Book(2L, "new"));
        });
        assertEquals("changed", stored(1L).title);
        assertEquals("new", stored(2L).title);
    }

    @Test
    public void removeByEntityAndByIdAndUnknownIdDoesNothing() {
        Book first = new Book(1L, "first");
        persistInTransaction(first, new Book(2L, "second"), new Book(3L, "third"));
        daoManager.transaction((DaoManager manager) -> {
            bookDao.remove(first);
            bookDao.remove(2L);
            // Removing id 99, which has no row, must neither throw nor undo the two removals
            // before it.
            bookDao.remove(99L);
        });
        assertNull(stored(1L));
        assertNull(stored(2L));
        assertEquals("third", stored(3L).title);
    }

    @Test
    public void refreshTakesBackTheDatabaseState() {
        Book book = new Book(1L, "first");
        persistInTransaction(book);
        // The bulk update changes the row but not the managed instance, so its title stays "first"
        // until refresh reloads it.
        daoManager.transaction((DaoManager manager) -> manager.getEntityManager()
                .createQuery("update Book b set b.title = :title where b.id = :id")
                .setParameter("title", "changed").setParameter("id", 1L).executeUpdate());
        assertEquals("first", book.title);
        bookDao.refresh(book);
        assertEquals("changed", book.title);
    }

    @Test
    public void namedQueryAndQueryGiveTypedResults() {
        persistInTransaction(new Book(1L, "first"), new Book(2L, "second"));
        // The named query declared on Book matches only the title "second", so exactly one result,
        // with id 2, is expected.
        List<Book> named = bookDao.namedQuery("Book.byTitle").setParameter("title", "second").getResultList();
        assertEquals(1, named.size());
        assertEquals(Long.valueOf(2L), named.get(0).id);
        // Both ids are at least 1, and ordering by id puts "first" at index 0.
        List<Book> all = bookDao.query("select b from Book b where b.id >= :id order by b.id")
                .setParameter("id", 1L).getResultList();
        assertEquals(2, all.size());
        assertEquals("first", all.get(0).title);
    }
}

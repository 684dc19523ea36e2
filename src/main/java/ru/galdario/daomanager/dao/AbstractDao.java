/*
 * Implements Dao by wrapping each EntityManager call in a command and passing it to the shared
 * DaoManager's execute. That method runs the command directly, without opening a transaction, so
 * callers that need one wrap these calls in DaoManager.transaction.
 */
package ru.galdario.daomanager.dao;

import java.io.Serializable;

import ru.galdario.daomanager.manager.DaoManager;

public abstract class AbstractDao<T extends Serializable> implements Dao<T> {
    private final DaoManager daoManager;
    private final Class<T> entityClass;

    public AbstractDao(DaoManager daoManager, Class<T> entityClass) {
        this.daoManager = daoManager;
        this.entityClass = entityClass;
    }

    @Override
    public DaoManager getDaoManager() {
        return daoManager;
    }

    @Override
    public Class<T> getEntityClass() {
        return entityClass;
    }

    @Override
    public void persist(T t) {
        getDaoManager().execute((DaoManager daoManager) ->
                daoManager.getEntityManager().persist(t));
    }

    @Override
    public void merge(T t) {
        getDaoManager().execute((DaoManager daoManager) -> {
            try {
                // may throw java.lang.UnsupportedOperationException
                daoManager.getEntityManager().merge(t);
            } catch (UnsupportedOperationException exception) {
                daoManager.getEntityManager().persist(t);
            }
        });
    }

    @Override
    public void remove(T t) {
        // A null entity is skipped, so removing by an id that matches nothing does nothing.
        if (t != null) {
            getDaoManager().execute((DaoManager daoManager) ->
                    daoManager.getEntityManager().remove(t));
        }
    }

    @Override
    public void remove(Object id) {
        // find returns null when no row has this id. The call resolves to remove(T), because T is
        // more specific than Object. For example, removing an absent id ends here with no
        // EntityManager remove call.
        remove(find(id));
    }

    @Override
    public T find(final Object id) {
        // getEntityClass gives the type that the EntityManager looks up by id.
        return getDaoManager().execute((DaoManager daoManager) ->
                daoManager.getEntityManager().find(getEntityClass(), id));
    }

    @Override
    public void refresh(T t) {
        getDaoManager().execute((DaoManager daoManager) ->
                daoManager.getEntityManager().refresh(t));
    }

}

/*
 * Builds JPA typed queries for the entity class held by AbstractDao. Each one is created through
 * the DaoManager as a returnable command that reaches the EntityManager, and is returned
 * unexecuted for the caller to bind and run.
 */
package ru.galdario.daomanager.hibernate.dao;

import java.io.Serializable;

import javax.persistence.TypedQuery;

import ru.galdario.daomanager.command.ReturnableDaoCommand;
import ru.galdario.daomanager.dao.AbstractDao;
import ru.galdario.daomanager.manager.DaoManager;

public abstract class AbstractHibernateDao<T extends Serializable> extends AbstractDao<T> implements HibernateDao<T> {

    public AbstractHibernateDao(DaoManager daoManager, Class<T> entityClass) {
        super(daoManager, entityClass);
    }

    @Override
    public TypedQuery<T> namedQuery(final String queryName) {
        // The anonymous command captures queryName and takes the EntityManager from the manager
        // passed to execute, not from a field.
        return getDaoManager().execute(new ReturnableDaoCommand<TypedQuery<T>>() {
            @Override
            public TypedQuery<T> execute(DaoManager daoManager) {
                return daoManager.getEntityManager().createNamedQuery(queryName, getEntityClass());
            }
        });
    }

    @Override
    public TypedQuery<T> query(final String queryString) {
        // Same command path as namedQuery, but parses queryString directly instead of looking up a
        // predefined named query.
        return getDaoManager().execute(new ReturnableDaoCommand<TypedQuery<T>>() {
            @Override
            public TypedQuery<T> execute(DaoManager daoManager) {
                return daoManager.getEntityManager().createQuery(queryString, getEntityClass());
            }
        });
    }
}

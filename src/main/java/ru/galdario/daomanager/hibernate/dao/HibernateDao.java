/*
 * Extends the generic Dao contract with two factories for typed JPA queries, one by registered
 * name and one by query string.
 */
package ru.galdario.daomanager.hibernate.dao;

import java.io.Serializable;

import javax.persistence.TypedQuery;

import ru.galdario.daomanager.dao.Dao;

public interface HibernateDao<T extends Serializable> extends Dao<T> {

    TypedQuery<T> namedQuery(String queryName);

    TypedQuery<T> query(String queryString);
}

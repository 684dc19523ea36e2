/*
 * Contract for access to entities of type T, where each operation goes through the DaoManager
 * returned by getDaoManager.
 */
package ru.galdario.daomanager.dao;

import java.io.Serializable;

import ru.galdario.daomanager.manager.DaoManager;

public interface Dao<T extends Serializable> {
    Class<T> getEntityClass();

    DaoManager getDaoManager();

    void persist(T entity);

    void merge(T entity);

    void remove(T entity);

    void remove(Object id);

    T find(Object id);

    void refresh(T entity);
}

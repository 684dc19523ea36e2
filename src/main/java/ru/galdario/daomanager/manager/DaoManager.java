/*
 * Holds one EntityManager and runs commands against it. execute calls a command directly.
 * transaction begins the EntityManager's transaction, runs the command and commits, and on any
 * RuntimeException or Error it rolls back and rethrows. Void commands are adapted into returnable
 * ones that yield null, so one path handles both kinds.
 */
package ru.galdario.daomanager.manager;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.galdario.daomanager.command.ReturnableDaoCommand;
import ru.galdario.daomanager.command.VoidDaoCommand;

public abstract class DaoManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(DaoManager.class);
    private final EntityManager entityManager;
    private boolean transactionStarted = false;

    protected DaoManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    public void transaction(final VoidDaoCommand voidDaoCommand) {
        // The lambda parameter is ignored, and DaoManager.this is passed instead, which is the
        // same object the returnable overload hands in.
        transaction(daoManager -> {
            voidDaoCommand.execute(DaoManager.this);
            return null;
        });
    }

    public <X> X transaction(final ReturnableDaoCommand<X> returnableDaoCommand) {
        // Begun outside try, so a begin that fails leaves an already active transaction alone.
        getEntityManager().getTransaction().begin();
        try {
            X result = returnableDaoCommand.execute(this);
            getEntityManager().getTransaction().commit();
            return result;
        } catch (RuntimeException | Error exception) {
            // Rolls back only while the transaction is active, because rollback on an inactive
            // transaction throws IllegalStateException and would hide the original exception.
            if (getEntityManager().getTransaction().isActive()) {
                getEntityManager().getTransaction().rollback();
            }
            throw exception;
        }
    }

    public EntityTransaction getTransaction() {
        return getEntityManager().getTransaction();
    }

    public void execute(final VoidDaoCommand voidDaoCommand) {
        execute(daoManager -> {
            voidDaoCommand.execute(daoManager);
            return null;
        });
    }

    public <X> X execute(final ReturnableDaoCommand<X> returnableDaoCommand) {
        return returnableDaoCommand.execute(this);
    }
}

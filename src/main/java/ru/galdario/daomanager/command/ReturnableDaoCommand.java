/*
 * Command that receives the DaoManager and returns a value of type X.
 */
package ru.galdario.daomanager.command;

import ru.galdario.daomanager.manager.DaoManager;

@FunctionalInterface
public interface ReturnableDaoCommand<X> {
    X execute(DaoManager daoManager);
}

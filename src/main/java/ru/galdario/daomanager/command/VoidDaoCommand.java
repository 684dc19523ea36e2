/*
 * Command that receives the DaoManager and returns no value.
 */
package ru.galdario.daomanager.command;

import ru.galdario.daomanager.manager.DaoManager;

@FunctionalInterface
public interface VoidDaoCommand {
    void execute(DaoManager daoManager);
}

/*
 * Decides workflow permissions: whether a person may start an instance of a process for an
 * associated object, and whether a person is a candidate for a user task.
 */
package de.belnevex.workflowmanagement.util;

import de.belnevex.emps.server.base.PersistentEMPSObject;
import de.belnevex.emps.server.dataModel.Person;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.Process;
import de.belnevex.emps.server.dataModel.workflowmanagement.task.Usertask;

public interface RightsHelper {

    boolean canCreateInstance(Person person, Process process, PersistentEMPSObject associatedObject);

    boolean isCandidate(Person person, Usertask usertask);

}

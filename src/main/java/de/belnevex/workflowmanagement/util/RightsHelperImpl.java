package de.belnevex.workflowmanagement.util;

import com.google.inject.Inject;

import de.belnevex.emps.server.base.PersistentEMPSObject;
import de.belnevex.emps.server.dataModel.Person;
import de.belnevex.emps.server.dataModel.workflowmanagement.process.Process;
import de.belnevex.emps.server.dataModel.workflowmanagement.task.Usertask;

public class RightsHelperImpl implements RightsHelper {

    @Inject
    public RightsHelperImpl() {

    }

    @Override
    public boolean canCreateInstance(Person person, Process process, PersistentEMPSObject persistentEMPSObject) {
        return true;
    }

    @Override
    public boolean isCandidate(Person person, Usertask usertask) {
        return true;
    }
}

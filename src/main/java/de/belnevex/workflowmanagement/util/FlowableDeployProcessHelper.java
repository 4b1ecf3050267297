/*
 * Deploys BPMN process definitions to Flowable through the given repository service, either from a
 * BPMN XML file or from an in-memory BpmnModel. The file path parses and schema-validates the XML
 * and sets the category as the target namespace. It then passes the file name without its
 * extension on, so both paths end in the same deploy call. That call uses the name both as the
 * deployment name and as the resource base name.
 */
package de.belnevex.workflowmanagement.util;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Charsets;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FilenameUtils;
import org.flowable.bpmn.converter.BpmnXMLConverter;
import org.flowable.bpmn.model.BpmnModel;
import org.flowable.engine.RepositoryService;
import org.flowable.engine.common.api.io.InputStreamProvider;
import org.flowable.engine.common.impl.util.io.InputStreamSource;
import org.flowable.engine.repository.Deployment;

public class FlowableDeployProcessHelper {
    private final RepositoryService repositoryService;

    public FlowableDeployProcessHelper(RepositoryService repositoryService) {
        checkNotNull(repositoryService, "RepositoryService null");
        this.repositoryService = repositoryService;
    }

    public Deployment deployProcess(File bpmnFile, String category) throws IOException {
        checkNotNull(bpmnFile, "BPMN File null");

        BpmnModel bpmnModel = createBpmnModel(createInputStream(bpmnFile));
        // Flowable liest die Kategorie der Prozessdefinition aus dem targetNamespace
        bpmnModel.setTargetNamespace(category);

        // removeExtension strips only the last extension, so "order.bpmn20.xml" becomes
        // "order.bpmn20" and the resource later becomes "order.bpmn20.bpmn".
        String ressourceNameWithoutSuffix = FilenameUtils.removeExtension(bpmnFile.getName());

        return deployProcess(bpmnModel, ressourceNameWithoutSuffix);
    }

    public Deployment deployProcess(BpmnModel bpmnModel, String ressourceNameWithoutSuffix) {
        checkNotNull(bpmnModel, "BpmnModel null");
        checkNotNull(ressourceNameWithoutSuffix, "Name null");

        // The ".bpmn" suffix matters because Flowable only parses resources ending in .bpmn or
        // .bpmn20.xml as process definitions.
        String ressourceNameWithSuffix = ressourceNameWithoutSuffix + ".bpmn";

        return repositoryService.createDeployment().name(ressourceNameWithoutSuffix)
                .addBpmnModel(ressourceNameWithSuffix, bpmnModel).deploy();
    }

    private InputStream createInputStream(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    private BpmnModel createBpmnModel(InputStream inputStream) {
        checkNotNull(inputStream, "InputStream null");

        BpmnXMLConverter converter = new BpmnXMLConverter();
        InputStreamProvider inputStreamProvider = new InputStreamSource(inputStream);
        // Schema validation rejects XML that does not match the BPMN schema, and the safe flag
        // turns on secure XML processing during parsing.
        boolean validateSchema = true;
        boolean enableSafeBpmnXml = true;
        String format = Charsets.UTF_8.name();

        return converter.convertToBpmnModel(inputStreamProvider, validateSchema, enableSafeBpmnXml, format);
    }
}

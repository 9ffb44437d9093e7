/*
 * Resolves a cell number to a treatment id for one experiment by expanding a list of treatment ids
 * into a lookup map. The builder, Jackson deserialization through that builder, and the public
 * setter all end in setCellsToTreatmentList. That method keeps the list as given and rebuilds the
 * map from it, reading the list as plain positions or, when its first element is at least
 * ENCODING_SIGNATURE, expanding it with decode first. getAssignment reads only the map, so list
 * and map stay in step only while the list is not changed after being set.
 */
package com.intuit.identity.exptplatform.assignment.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;
import com.intuit.identity.exptplatform.assignment.exceptions.RunLengthEncodingException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * This class maps each cell of a layer to a treatment id. The mapping is
 * given either as a plain list or as a run length encoded list.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = TrafficManager.TrafficManagerBuilder.class)
public class TrafficManager implements Cloneable, Serializable {

    // Serial Version Id
    private static final long serialVersionUID = 867230562320592425L;
    
    // A first list element at or above this value marks the list as run length encoded
    public static int ENCODING_SIGNATURE = 20200000;

    // The version of the Run Length Encoding 
    public static int ENCODING_VERSION = 3;

    // An integer identifier for this TrafficManager
    private int id;
    // The map of cells to treatment IDs
    private Map<Integer, Integer> cellToTreatmentMap;
    // The experiment that this TrafficManager belongs to
    private int experimentId;
    // The cells to treatment IDs as given, either plain or run length encoded
    private List<Integer> cellsToTreatmentList;

    private TrafficManager(int id, List<Integer> cellsToTreatmentList,
            int experimentId) {
        this.experimentId = experimentId;
        this.id = id;
        setCellsToTreatmentList(cellsToTreatmentList);
    }

    /**
     * Precondition: the list is non-null, or NullPointerException is thrown. An empty list gives
     * an immutable empty list and map, so every lookup returns -1. The list reference is kept
     * while the map is a fresh copy, so later edits to the passed list reach
     * getCellsToTreatmentList, equals and hashCode but not getAssignment.
     */
    public void setCellsToTreatmentList(@Nonnull List<Integer> cellsToTreatmentList) {
        Objects.requireNonNull(cellsToTreatmentList);
        if(cellsToTreatmentList.isEmpty()) {
            this.cellsToTreatmentList = Collections.emptyList();
            this.cellToTreatmentMap = Collections.emptyMap();
            return;
        }
        this.cellsToTreatmentList = cellsToTreatmentList;
        // Example: [4, 6] starts below the signature, so it is plain and maps cell 0 to 4 and cell
        // 1 to 6; a plain list whose first treatment id reached the signature would be read as
        // encoded instead.
        if (cellsToTreatmentList.get(0) >= ENCODING_SIGNATURE) {
            setCellsToTreatmentListWithRunlengthEncoding(cellsToTreatmentList);
        }
        else {
            this.cellToTreatmentMap = new HashMap<>();
            int i = 0;
            for (int treatmentId : cellsToTreatmentList) {
                this.cellToTreatmentMap.put(i, treatmentId);
                i++;
            }
        }
    }

    /**
     * Example: [ENCODING_SIGNATURE, 3, 7, 2, 9] decodes to [7, 7, 7, 9, 9], so cells 0 to 2 get
     * treatment 7 and cells 3 and 4 get 9. If decode throws, the list field is already updated but
     * the map keeps its previous cells.
     */
    private void setCellsToTreatmentListWithRunlengthEncoding(List<Integer> cellsToTreatmentList) {
        this.cellsToTreatmentList = cellsToTreatmentList;
        List<Integer> parsed = decode(cellsToTreatmentList);
        this.cellToTreatmentMap = new HashMap<>();
        int i = 0;
        for (int treatmentId : parsed) {
            this.cellToTreatmentMap.put(i, treatmentId);
            i++;
        }
    }

    public static TrafficManagerBuilder builder() {
        return new TrafficManagerBuilder();
    }

    /**
     * The new builder shares this instance's list rather than copying it, and its build() reparses
     * that list into a separate map.
     */
    public TrafficManagerBuilder toBuilder() {
        return new TrafficManagerBuilder().id(this.id)
                .cellsToTreatmentList(this.cellsToTreatmentList)
                .experimentId(this.experimentId);
    }

    /**
     * Both the list and the derived map are compared, so an encoded list and a plain list that
     * yield the same cells are still unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TrafficManager)) {
            return false;
        }
        TrafficManager other = (TrafficManager) o;
        return getId() == other.getId() && getExperimentId() == other.getExperimentId()
                && Objects.equals(getCellToTreatmentMap(), other.getCellToTreatmentMap())
                && Objects.equals(getCellsToTreatmentList(), other.getCellsToTreatmentList());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getId(), getCellToTreatmentMap(), getCellsToTreatmentList(), getExperimentId());
    }

    @Override
    public String toString() {
        return "TrafficManager(id=" + getId() + ", cellToTreatmentMap=" + getCellToTreatmentMap()
                + ", cellsToTreatmentList=" + getCellsToTreatmentList() + ", experimentId=" + getExperimentId() + ")";
    }

    /**
     * Calculates what treatment is allocated to cellID
     * @param cellId The cell ID to calculate the assignment for
     * @return Returns the treatment assignment for that cell, or -1 if none
     */
    public int getAssignment(int cellId) {
        // Cells past the end of the list, and negative cell numbers, have no entry and give -1.
        Integer treatmentId = this.cellToTreatmentMap.get(cellId);
        return treatmentId == null ? -1 : treatmentId;
    }

    public Map<Integer, Integer> getCellToTreatmentMap() {
        return cellToTreatmentMap;
    }

    public List<Integer> getCellsToTreatmentList() {
        return cellsToTreatmentList;
    }

    public int getExperimentId() {
        return experimentId;
    }

    public int getId() {
        return id;
    }

    public void setExperimentId(int experimentId) {
        this.experimentId = experimentId;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Jackson creates instances through this builder, matching JSON fields to methods named like
     * the fields; unknown fields such as a serialized cellToTreatmentMap are ignored, so the map
     * is rebuilt from the list.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "")
    public static class TrafficManagerBuilder {

        private List<Integer> cellsToTreatmentList;
        private int experimentId;
        private int id;

        protected TrafficManagerBuilder() {

        }

        public TrafficManagerBuilder cellsToTreatmentList(List<Integer> cellsToTreatmentList) {
            Objects.requireNonNull(cellsToTreatmentList);
            this.cellsToTreatmentList = cellsToTreatmentList;
            return this;
        }

        /**
         * If cellsToTreatmentList was never called, null reaches the constructor and its setter
         * throws NullPointerException.
         */
        public TrafficManager build() {
            return new TrafficManager(this.id, this.cellsToTreatmentList,
                    this.experimentId);
        }

        @Override
        public String toString() {
            return "TrafficManager.TrafficManagerBuilder(id=" + this.id + ", cellsToTreatmentList="
                    + this.cellsToTreatmentList + ", experimentId=" + this.experimentId + ")";
        }

        public TrafficManagerBuilder experimentId(int experimentId) {
            this.experimentId = experimentId;
            return this;
        }

        public TrafficManagerBuilder id(int id) {
            this.id = id;
            return this;
        }
    }

    // Expands a list of the form [signature, count, treatment, count, treatment, ...]
    private static List<Integer> decode(List<Integer> input) {
        int size = input.size();
        final List<Integer> result = new ArrayList<>(size);

        // Element 0 is the signature, so the remaining elements must form whole count and
        // treatment pairs; size 5 passes, while size 4 throws because (4 - 1) % 2 is 1.
        if ((input.size() - 1) % 2 != 0) {
            throw new RunLengthEncodingException("Run length encoding error detected. Input is not of even length. input is: " + input + " size is: " + input.size());
        }
        // Pairs are read in order from index 1, each appending count copies of its treatment id,
        // so runs land on consecutive cells; a count of 0 adds nothing and a negative count makes
        // nCopies throw IllegalArgumentException.
        for (int i = 1; i < size - 1; i += 2) {
            result.addAll(Collections.nCopies(input.get(i), input.get(i + 1)));
        }
        return result;
    }
}

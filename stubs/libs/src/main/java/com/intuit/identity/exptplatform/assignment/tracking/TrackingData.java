// Stand-in for the IXP experimentation SDK's tracking data interface: the members AssignmentTrackingData implements.
package com.intuit.identity.exptplatform.assignment.tracking;

import com.intuit.identity.exptplatform.assignment.entities.EntityID;

import java.util.Collection;
import java.util.Map;

public interface TrackingData {

    Collection<QualificationInfo> getQualificationInfos();

    Collection<String> getApplicationFilter();

    String getAssignmentType();

    int getBaseModulo();

    String getBusinessUnit();

    Collection<String> getCountryFilter();

    Collection<Integer> getExperimentFilter();

    EntityID getID();

    String getLabelRegEx();

    Map<Integer, QualificationInfo> getQualificationInfoMap();

    double getSchemaVersion();

    long getTimestamp();

    String getTransactionID();

    String getVersionInfo();

    void setApplicationFilter(Collection<String> filter);

    void setBaseModulo(int basePlaneModulo);

    void setCountryFilter(Collection<String> filter);

    void setExperimentFilter(Collection<Integer> filter);

    void setQualificationInfoMap(Map<Integer, QualificationInfo> map);
}

/*
 * Holds the usage count and last timestamp for one feature-flag treatment, and maps them to and
 * from JSON. The treatment serves as the identity: equals compares treatments, hashCode hashes
 * experiment id, treatment id and version, and the id, tid and ver properties read from it or
 * rebuild it. Count and timestamp are AtomicLongs, so increments and timestamp updates need no
 * lock, while the JSON setters swap in new instances. Qualification bits and the schema field are
 * hidden from direct mapping; the version is exposed only through the schver accessors.
 */
package com.intuit.identity.exptplatform.assignment.featureflag;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intuit.identity.exptplatform.assignment.entities.Treatment;
import com.intuit.identity.exptplatform.assignment.entities.TreatmentImpl;
import com.intuit.identity.exptplatform.assignment.util.QualificationInfoBits;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

public class FeatureFlagTrackingData {

	public static final double SCHEMA_VERSION = 1.0d;
    @JsonIgnore
    QualificationInfoBits qualificationInfoBits;
    
    @JsonIgnore
    double schemaVersion = SCHEMA_VERSION;
	
	@JsonIgnore
	protected AtomicLong timestamp;
	
	@JsonIgnore
	protected AtomicLong count;
	
	@JsonIgnore
	protected Treatment treatment;
	//treatment includes features flag id, treatment id and version
	
	public FeatureFlagTrackingData (Treatment treatment){
		super();
		// A null treatment is rejected here because equals, hashCode and the accessors all
		// dereference it.
		Objects.requireNonNull(treatment);
		this.treatment = treatment;
		this.timestamp=new AtomicLong(0);
		this.count=new AtomicLong(0);		
	}
	
	/*package-private constructor, the fields are filled in through the setters*/
	FeatureFlagTrackingData (){
		super();
		this.timestamp=new AtomicLong(0);
		this.count=new AtomicLong(0);
		// Placeholder treatment with id 0, key "dummy" and version 0, so the JSON setters below
		// have fields to copy from while rebuilding it; the setters can run in any order because
		// each keeps the other fields.
		this.treatment=TreatmentImpl.builder().id(0).treatmentKey("dummy").experimentId(0).experimentVersion(0).build();
	}	
	
	@JsonProperty("id")
	public int getFeatureFlagID ( ) {
		return treatment.getExperimentId();
	}

	@JsonProperty("id")
	public void setFeatureFlagID ( int ffID ) {
		//rebuild the treatment with the new value
		this.treatment=TreatmentImpl.builder().experimentId(ffID).treatmentKey(this.treatment.getTreatmentKey()).id(this.treatment.getId()).experimentVersion(this.treatment.getExperimentVersion()).build();
	}
	
	@JsonProperty("tid")
	public int getTreatmentID ( ) {
		return treatment.getId();
	}

	@JsonProperty("tid")
	public void setTreatmentID ( int tid ) {
		//rebuild the treatment with the new value
		this.treatment=TreatmentImpl.builder().experimentId(this.treatment.getExperimentId()).treatmentKey(this.treatment.getTreatmentKey()).id(tid).experimentVersion(this.treatment.getExperimentVersion()).build();
	}	

	@JsonProperty("ver")
	public int getVersion ( ) {
		return treatment.getExperimentVersion();
	}

	@JsonProperty("ver")
	public void setVersion ( int inVer ) {
		//rebuild the treatment with the new value
		this.treatment=TreatmentImpl.builder().experimentId(this.treatment.getExperimentId()).treatmentKey(this.treatment.getTreatmentKey()).id(this.treatment.getId()).experimentVersion(inVer).build();
	}	
	
	@JsonProperty("ts")
	public long getTimestamp ( ) {
		return timestamp.get();
	}

	@JsonProperty("ts")
	public void setTimestamp ( long ts ) {
		// Replaces the counter object instead of setting it, so a reference to the old AtomicLong
		// no longer tracks this object.
		this.timestamp = new AtomicLong(ts);
	}
	
	@JsonProperty("count")
	public long getCount ( ) {
		return count.get();
	}

	@JsonProperty("count")
	public void setCount ( long inCount ) {
		this.count = new AtomicLong(inCount);
	}
	
	@Override
	public boolean equals(Object obj){
		if(obj==null){
				return false;
		}
			
		if (!(obj instanceof FeatureFlagTrackingData)){
				return false;
		}
		
		FeatureFlagTrackingData testData = (FeatureFlagTrackingData)obj;
		// Equality rests entirely on Treatment.equals; count, timestamp and bits are ignored, so
		// two records for the same treatment are equal whatever their counts.
		return this.treatment.equals(testData.treatment);
	}
	
	@Override
	public int hashCode(){
    	return Objects.hash(this.treatment.getExperimentId(), this.treatment.getId(), this.treatment.getExperimentVersion());
	}/*need to overide if equal is overridden else hashcode will be the same even for two different object referene*/
	
    @Override
    public String toString() {
    	StringBuilder sb=new StringBuilder();
    	sb.append("FeatureFlagTrackingData ");
    	sb.append("{");
    	if (this.treatment==null){
    		sb.append("null");
    	}else{
    		// The null branch only matters for an object whose treatment was never set through the
    		// constructors, which both assign one.
    		sb.append("featureFlagID=" + this.treatment.getExperimentId() + ", treatmentID=" + this.treatment.getId() + ", version=" + this.treatment.getExperimentVersion());
    	}
    	sb.append(", timestamp=" + this.timestamp + ", count=" + this.count + ", schver=" + this.schemaVersion + "" );
    	sb.append("}");
    	return sb.toString();
   }
	
	public void setTimeStamp (){
		// Updates the existing AtomicLong in place with the current wall-clock time in
		// milliseconds, unlike setTimestamp, which swaps in a new object.
		this.timestamp.set(System.currentTimeMillis());
	}
	
	public void incrementCount (){
		// Atomic increment, so concurrent evaluations of the same treatment do not lose counts.
		this.count.incrementAndGet();
	}

    /**
     * QualificationInfoBits is transient
     * qualificationInfoBits will not be serialized from json file of features data
     * @return the qualificationInfoBits
     */
    public QualificationInfoBits getQualificationInfoBits() {
        return qualificationInfoBits;
    }

	@JsonProperty("schver")
	public double getSchemaVersion() {
		return schemaVersion;
	}

    /**
     * @param qualificationInfoBits the qualificationInfoBits to set
     */
    public void setQualificationInfoBits(QualificationInfoBits qualificationInfoBits) {
        // Stored by reference, so bits the service adds to the same object later are visible here.
        this.qualificationInfoBits = qualificationInfoBits;
    }

	@JsonProperty("schver")
	public void setSchemaVersion(double schemaVersion) {
		this.schemaVersion = schemaVersion;
	}
}

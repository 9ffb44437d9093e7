/*
 * Holds a user as a Room row, as a Parcelable, and as a source of derived display values. The init
 * block makes sure the stored JSON has a permissions object and a manager_of_group_ids array.
 * Derived properties re-read that JSON, the groups table or PermissionService on each access, so
 * nothing is cached and each read reflects the current state. CREATOR passes constructor arguments
 * by position in exactly the order writeToParcel writes them. The dates and instants go through
 * LocalDateParceler and InstantParceler on both sides.
 */
package com.brivador.android.rtb.modules.users

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.common.annotations.VisibleForTesting
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.database.ApiMappedEntity
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.utils.InstantParceler
import com.brivador.android.utils.LocalDateParceler
import com.brivador.android.utils.takeIfNotBlank
import com.brivador.android.utils.toList
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import org.json.JSONArray
import org.json.JSONObject

@Entity(tableName = DbUser.BRIVADOR_TABLE_NAME)
class DbUser(
  @PrimaryKey(true)
  override var id: Int = 0,
  @ColumnInfo(name = "apiId")
  override var apiId: Long? = null,
  var firstName: String,
  var lastName: String,
  var displayName: String,
  var groupId: Int,
  var username: String,
  var active: Boolean,
  var submittedTo: LocalDate?,
  var approvedTo: LocalDate?,
  var email: String,
  var phoneNumber: String,
  var clientUrl: String,
  var companyName: String,
  var profileImageUrl: String,
  var cTime: Instant,
  var mTime: Instant,
  var isSynchronized: Boolean,
  var jsonObject: String
) : ApiMappedEntity, Parcelable {

  companion object {
    const val BRIVADOR_TABLE_NAME = "users"
    const val TABLE_NAME = BRIVADOR_TABLE_NAME
    const val END_POINT_NAME = TABLE_NAME

    @JvmField
    val CREATOR: Parcelable.Creator<DbUser> = object : Parcelable.Creator<DbUser> {
      override fun createFromParcel(parcel: Parcel): DbUser = DbUser(
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt() != 0,
        LocalDateParceler.create(parcel),
        LocalDateParceler.create(parcel),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        InstantParceler.create(parcel)!!,
        InstantParceler.create(parcel)!!,
        parcel.readInt() != 0,
        parcel.readString()!!
      )

      override fun newArray(size: Int): Array<DbUser?> = arrayOfNulls(size)
    }
  }

  init {
    // Make sure the JSON always contains the managed group ids array and the permissions object
    val permissionJson = JSONObject(jsonObject).optJSONArray("manager_of_group_ids") ?: JSONArray()
    val permissions = JSONObject(jsonObject).optJSONObject("permissions") ?: JSONObject()
    // Rebuilds the string from a fresh parse with both keys set, so a "{}" input ends up holding
    // an empty array and an empty object. Existing values of the right type are kept, and a value
    // of the wrong type under either key is replaced by the empty default. Malformed JSON makes
    // JSONObject throw, so the constructor fails.
    jsonObject = JSONObject(this.jsonObject).also {
      it.put("manager_of_group_ids", permissionJson)
      it.put("permissions", permissions)
    }.toString()
  }

  val fullName: String get() = UserService.generateName(firstName, lastName, displayName)

  val legalName: String get() = UserService.generateLegalName(firstName, lastName)

  val groupsManagedApiIds: List<Long>
    get() {
      // The JSON is parsed on every access; each element is taken as an Int and widened to Long. A
      // missing key or a null result from toList gives an empty list.
      val json = JSONObject(this.jsonObject).optJSONArray("manager_of_group_ids")

      return if (json != null) {
        json.toList<Int>()?.map { it.toLong() } ?: listOf()
      }
      else listOf()
    }

  /**
   * With displayName " Ana Maria Lopez ", trimming and splitting on spaces gives the first letters
   * of the first and last words, "AL". A single word gives one letter.
   */
  val initials: String get() {
    return if (displayName.isNotBlank()) {
      val splitList: List<String> = displayName.trim().split(" ")

      if (splitList.size > 1)
        "${splitList.first().first()}${splitList.last().first()}"
      else if (splitList.size == 1)
        "${splitList.first().first()}"
      else ""
    }
    else {
      // Without a display name, firstName "Jo" and lastName "van Berg" yield "J" plus the first
      // letter of the last word of the last name, "B", giving "JB". Blank parts contribute
      // nothing.
      val firstInitial = firstName.trim().takeIfNotBlank()?.first()?.toString() ?: ""
      val lastInitial = lastName.trim().takeIfNotBlank()?.run {
        val splitList: List<String> = this.split(" ")
        splitList.last().first().toString()
      } ?: ""
      "$firstInitial$lastInitial"
    }
  }

  val groupMemberText: String? get() {
    return if (groupId > 0) {
      // Runs a synchronous groups lookup on each read. A groupId of zero or below, or an id with
      // no row, gives null.
      val group = TimeDatabase.groupsDao.findById(groupId)
      group?.name
    } else null
  }

  val roleText: String get() {
    return when {
      // The admin check comes first, so a user who passes both checks is shown as administrator.
      // The checks use the local id, not apiId.
      PermissionService.isAdmin(this.id) -> BrivaDorMobile.getContext().getString(
        R.string.administrator)
      PermissionService.isManager(this.id) -> BrivaDorMobile.getContext().getString(
        R.string.manager)
      else -> BrivaDorMobile.getContext().getString(R.string.employee)
    }
  }

  @VisibleForTesting
  fun save() {
    TimeDatabase.userDao.save(this)
  }

  override fun describeContents(): Int = 0

  /**
   * The order of writes here is the read order that CREATOR relies on. Adding or moving a field
   * means editing both places.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(id)
    // This is the same presence-flag scheme as for groups: 0 for null, or 1 followed by the long.
    if (apiId == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeLong(apiId!!)
    }
    parcel.writeString(firstName)
    parcel.writeString(lastName)
    parcel.writeString(displayName)
    parcel.writeInt(groupId)
    parcel.writeString(username)
    parcel.writeInt(if (active) 1 else 0)
    // The with block brings the parceler's write extension into scope. The nullable dates are read
    // back by LocalDateParceler.create without a non-null assertion.
    with(LocalDateParceler) { submittedTo.write(parcel, flags) }
    with(LocalDateParceler) { approvedTo.write(parcel, flags) }
    parcel.writeString(email)
    parcel.writeString(phoneNumber)
    parcel.writeString(clientUrl)
    parcel.writeString(companyName)
    parcel.writeString(profileImageUrl)
    // On read, both instants are asserted non-null with !!, so a parcel missing them fails there.
    with(InstantParceler) { cTime.write(parcel, flags) }
    with(InstantParceler) { mTime.write(parcel, flags) }
    parcel.writeInt(if (isSynchronized) 1 else 0)
    parcel.writeString(jsonObject)
  }
}

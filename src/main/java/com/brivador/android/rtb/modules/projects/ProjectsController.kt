/*
 * Backs a projects screen with three observable streams: a paged project list, messages, and the
 * currently selected project estimate. A list load first reads matching projects from local
 * storage on the IO dispatcher and publishes them at once. It then hands that same response to
 * ProjectsListRequest.getList and publishes it again. Only one list load runs at a time, because
 * each new one cancels the coroutine kept in job. The update, archive and refresh calls all act on
 * the project that setProjectEstimate last stored, and return early without a request when none is
 * stored.
 */
package com.brivador.android.rtb.modules.projects

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.projects.api.ApiResponse
import com.brivador.android.rtb.modules.projects.api.ProjectRequest
import com.brivador.android.rtb.modules.projects.api.ProjectsListRequest
import com.brivador.android.rtb.modules.projects.model.ProjectEstimateReportModel
import com.brivador.android.rtb.modules.projects.model.BrivaDorEstimate
import com.brivador.android.rtb.modules.projects.model.BrivaDorProject
import com.brivador.android.utils.Consumable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProjectsController : ViewModel() {
    private val _projectsList = MutableLiveData<ApiResponse<ProjectsListRequest.ProjectListResponse>>()
    val projectsList: LiveData<ApiResponse<ProjectsListRequest.ProjectListResponse>>
        get() {
            return _projectsList
        }


    private val _messages = MutableLiveData<Consumable<String>>()
    val messages: LiveData<Consumable<String>>
        get() = _messages

    private val _projectEstimate = MutableLiveData<ProjectEstimateReportModel?>()
    val projectEstimate: LiveData<ProjectEstimateReportModel?>
        get() = _projectEstimate

    fun setProjectEstimate(project: ProjectEstimateReportModel) {
        _projectEstimate.value = project
    }

    /**
     * Holds the latest list-loading coroutine from either branch of updateProjectsList; cancelling
     * it before each launch keeps an older load from overwriting a newer list.
     */
    private var job: Job? = null


    /**
     * Writes the new status into the stored project object before the request, then returns the
     * request's result. On failure a formatted error naming the status goes to messages; on
     * success nothing is posted.
     */
    suspend fun updateProjectStatus(status: String?) : Boolean {
        val project = _projectEstimate.value?.project ?: return false
        project.status = status
        val successful = ProjectRequest.updateProject(project)
        if(!successful){
            val errorString = BrivaDorMobile.getContext().getString(R.string.projects_unable_to_update_project_status, status)
            _messages.value = Consumable(errorString)
        }
        return successful
    }

    /**
     * Clears active on the stored project and then always posts exactly one message: either the
     * archive error or a success text that includes the project name.
     */
    suspend fun archiveProject() {
        val project = _projectEstimate.value?.project ?: return
        project.active = false
        val successful = ProjectRequest.updateProject(project)

        if (!successful) {
            val errorString = BrivaDorMobile.getContext().getString(R.string.projects_unable_to_archive)
            _messages.value = Consumable(errorString)
        } else {
            val successString = BrivaDorMobile.getContext().getString(R.string.projects_successfully_archived, project.name)
            _messages.value = Consumable(successString)
        }
    }

    /**
     * Needs both a stored project and its brivadorId. The fetched report replaces the stored
     * estimate only when it is non-null, so a failed fetch keeps the old one.
     */
    suspend fun updateProjectEstimate() {
        val project = _projectEstimate.value?.project ?: return
        val projectId = project.brivadorId ?: return

        val report = ProjectRequest.getProjectReportByApiId(projectId.toLong())
        if (report != null) {
            setProjectEstimate(report)
        }
    }

    private val searchDelay = 2_000L

    private fun updateFromSearch(context: Context, search: String, page: Int, perPage: Int = 20) {
        // a newer search replaces the pending one
        job?.cancel()
        // Local results are shown immediately. If another load cancels this coroutine during the
        // delay, getList is never called for this search, so rapid typing only reaches the request
        // for the last search.
        job = viewModelScope.launch {
            val result =  ApiResponse(getLocalProjects(context, search, perPage = perPage, page = page))
            _projectsList.value = result
            delay(searchDelay) // wait 2 seconds before requesting the list

            // The same result object is passed to getList and then posted again, so observers
            // receive it a second time once the request returns.
            ProjectsListRequest.getList(result)
            _projectsList.postValue(result)
        }
    }

    fun updateProjectsList(context: Context, search: String?, page: Int, perPage: Int = 20) {
        if (search != null) {
            updateFromSearch(context, search, page, perPage)
        } else {
           // This path has no delay; it replaces any pending request and is tracked by job, so a
           // later search cancels it.
           job?.cancel()
           job = viewModelScope.launch {
               val result = ApiResponse(getLocalProjects(context, search, perPage = perPage, page = page))
               _projectsList.value = result
               ProjectsListRequest.getList(result)
               _projectsList.postValue(result)
            }

        }
    }

    private val ID_NOT_FOUND = -1

    /**
     * Callers pass only search, page and perPage, so the status and active filters always keep
     * their defaults here.
     */
    private suspend fun getLocalProjects(
        context: Context,
        search: String?,
        statusFilter: String = "in_progress",
        activeFilter: Boolean = true,
        perPage: Int = 20,
        page: Int
    ): ProjectsListRequest.ProjectListResponse {
        val projectEstimateMappedModels = ArrayList<ProjectEstimateReportModel>()
        var hasMore: Boolean
        var recordsTotal: Int
        withContext(Dispatchers.IO) {
            val pagedProjects = BrivaDorProject.getPagedProjectsFor(
                search,
                statusFilter,
                activeFilter,
                perPage,
                page,
                context
            )
            recordsTotal = BrivaDorProject.getProjectCount(search, statusFilter, activeFilter, context)
            // hasMore compares the total against the records covered so far. With 45 records and
            // perPage 20, page 2 gives 45 - 40 = 5, so there is more; page 3 gives -15, so there
            // is none.
            val totalPages = recordsTotal - (perPage * page)

            hasMore = totalPages > 0

            for (project in pagedProjects) {
                val reportModel = ProjectEstimateReportModel()

                reportModel.project = project

                // A project without a localId is looked up with ID_NOT_FOUND (-1) instead; a null
                // estimate leaves estimatedBy null.
                val estimate = BrivaDorEstimate.getEstimateFromProjectId(
                    reportModel.project?.localId
                        ?: ID_NOT_FOUND
                )

                reportModel.estimatedBy = estimate?.estimateBy
                reportModel.projectName = project.name

                projectEstimateMappedModels.add(reportModel)
            }
        }
        return ProjectsListRequest.ProjectListResponse(
            response = projectEstimateMappedModels,
            more = hasMore,
            total = recordsTotal,
            perPage = perPage
        )
    }

}

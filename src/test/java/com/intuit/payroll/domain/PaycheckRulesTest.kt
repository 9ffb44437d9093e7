package com.intuit.payroll.domain

import android.content.ContextWrapper
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Response
import com.brivador.stub.server.StubServers
import com.intuit.payroll.ui.models.PaycheckDetailsEarning
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import payroll.queries.GetPaySlipDetailsQuery
import payroll.queries.GetTrendsPayslipsQuery

/**
 * Paycheck rules of the domain use cases, fed with the payroll GraphQL answers of the server
 * replacement (seed: three 2026 paychecks at 18.50/h) parsed by the project's own query classes.
 */
class PaycheckRulesTest {

    companion object {
        private lateinit var nodes: List<GetPaySlipDetailsQuery.Node>
        private lateinit var trendEdges: List<GetTrendsPayslipsQuery.Edge?>

        private fun <D : Operation.Data, T> post(operation: Operation<D, T, *>): Response<T> {
            val body = operation.composeRequestBody().toByteArray().toRequestBody("application/json".toMediaType())
            val request = Request.Builder().url("https://payroll-graphql.api.intuit.com/graphql").post(body).build()
            OkHttpClient().newCall(request).execute().use { return operation.parse(it.body!!.source()) }
        }

        @BeforeClass
        @JvmStatic
        fun fetchPaychecks() {
            StubServers.useFromThisJvm(StubServers.start(0))
            nodes = post(GetPaySlipDetailsQuery(isDesktop = false)).data!!
                .workersByUserId.first().asEmployee!!.payslips!!.edges!!.map { it.node!! }
            trendEdges = post(GetTrendsPayslipsQuery()).data!!
                .workersByUserId.first().asEmployee!!.payslips!!.edges!!
        }

        @AfterClass
        @JvmStatic
        fun stopServers() = StubServers.stop()
    }

    private val grossPay = PaycheckDetailsChartGrossPayUseCases()
    private val deductions = PaycheckDetailsChartDeductionsUseCases(grossPay, PaycheckGetDeductionNameUseCase())
    private val taxes = PaycheckDetailsChartTaxesUseCases(grossPay)
    private val netPay = PaycheckDetailsChartNetPayUseCases(grossPay, deductions, taxes)

    private fun paycheck(id: String) = nodes.first { it.id == id }

    @Test
    fun grossPayIsHoursTimesRate() {
        assertEquals(80 * 18.50, grossPay.getGrossPay(paycheck("pay-2026-11-14"), calculateYtd = false), 0.001)
        assertEquals(76.5 * 18.50, grossPay.getGrossPay(paycheck("pay-2026-11-28"), calculateYtd = false), 0.001)
    }

    @Test
    fun deductionsAndTaxesAddUpTheirItems() {
        val node = paycheck("pay-2026-11-14")
        assertEquals(25.00 + 40.00, deductions.calculateSumTotals(node, calculateYtd = false), 0.001)
        assertEquals(148.0 + 91.76 + 21.46, taxes.calculateSumTotals(node, calculateYtd = false), 0.001)
        assertEquals(listOf("401(k)", "Health insurance"), deductions.getBreakdownItems(node, calculateYtd = false).map { it.itemName })
        assertEquals(3, taxes.getBreakdownItems(node, calculateYtd = false).size)
        assertEquals(65.0 / 1480.0, deductions.getAsPercentOfGross(node, calculateYtd = false).toDouble(), 0.0001)
    }

    @Test
    fun netPayIsGrossLessDeductionsAndTaxes() {
        val node = paycheck("pay-2026-11-14")
        val expected = 1480.0 - 65.0 - (148.0 + 91.76 + 21.46)
        assertEquals(expected, netPay.getNetPay(node, calculateYtd = false), 0.001)
        // the paycheck's own net pay figure agrees with the rule
        assertEquals(expected, LatestPaycheckNetPayUseCase().getRawNetPayValue(node), 0.001)
        assertEquals(expected / 1480.0, netPay.getAsPercentOfGross(node, calculateYtd = false).toDouble(), 0.0001)
    }

    @Test
    fun yearToDateSumsTheYearsPaychecks() {
        val latest = paycheck("pay-2026-12-12")
        val yearGross = nodes.sumOf { grossPay.getGrossPay(it, calculateYtd = false) }
        val yearDeductions = nodes.sumOf { deductions.calculateSumTotals(it, calculateYtd = false) }
        val yearTaxes = nodes.sumOf { taxes.calculateSumTotals(it, calculateYtd = false) }
        assertEquals(yearGross, grossPay.getGrossPay(latest, calculateYtd = true), 0.001)
        assertEquals(yearDeductions, deductions.calculateSumTotals(latest, calculateYtd = true), 0.001)
        assertEquals(yearTaxes, taxes.calculateSumTotals(latest, calculateYtd = true), 0.001)
        assertEquals(yearGross - yearDeductions - yearTaxes, netPay.getNetPay(latest, calculateYtd = true), 0.001)
    }

    @Test
    fun aSalariedEarningAndAnEmployerShareWithoutToDateAmountsAreListed() {
        val node = paycheck("pay-2026-11-14")
        // a salary: no hours and no rate
        val salaried = node.copy(compensations = node.compensations.map {
            it.copy(calculatedCompensationDetail = it.calculatedCompensationDetail.copy(hours = null, rate = null))
        })
        val earnings = PaycheckDetailsEarningsUseCase().getFormattedData(ContextWrapper(null), salaried)
        assertEquals(listOf(PaycheckDetailsEarning("Regular pay", "", "\$1,480")), earnings.paycheckEarningsData.earnings)
        // an employer share of 30.00 on each deduction, with no to-date amounts yet
        val shared = node.copy(deductions = node.deductions.map {
            it.copy(employerContributionAccumulationAmount = it.employerContributionAccumulationAmount!!.copy(currentAmount = "30.00", toDateAmounts = emptyList()))
        })
        val contributions = PaycheckDetailsEmpContributionUseCase(PaycheckGetDeductionNameUseCase()).getFormattedData(shared)
        assertEquals("\$60", contributions.paycheckEmpConData.totalPay)
    }

    @Test
    fun previousPaycheckIsTheNewestOtherThanTheLatest() {
        val getId = LatestPaycheckInsightGetIdUseCase()
        val sort = SortRecentPaychecksUseCase(getId)
        assertEquals("pay-2026-11-28", getId.getPaycheckId(sort.getMostRecentPaycheck("pay-2026-12-12", trendEdges)))
        assertEquals("pay-2026-12-12", getId.getPaycheckId(sort.getMostRecentPaycheck("pay-2026-11-28", trendEdges)))
        assertEquals("0", getId.getPaycheckId(sort.getMostRecentPaycheck("x", null)))
    }
}

/*
 * Builds GetChatMessagesUseCase objects for Dagger from two providers, one for the
 * conversation-info use case and one for the response-translation use case. get resolves both, in
 * that order, and passes them to newInstance, which calls the constructor directly.
 */
package com.intuit.payroll.payrollAgent.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetChatMessagesUseCase_Factory implements Factory<GetChatMessagesUseCase> {
  private final Provider<IGetConversationInfoUseCase> conversationInfoUseCaseProvider;

  private final Provider<ITranslateResponseUseCase> translateToUiDataUseCaseProvider;

  public GetChatMessagesUseCase_Factory(
      Provider<IGetConversationInfoUseCase> conversationInfoUseCaseProvider,
      Provider<ITranslateResponseUseCase> translateToUiDataUseCaseProvider) {
    this.conversationInfoUseCaseProvider = conversationInfoUseCaseProvider;
    this.translateToUiDataUseCaseProvider = translateToUiDataUseCaseProvider;
  }

  @Override
  public GetChatMessagesUseCase get() {
    // Each call asks both providers again; whether the underlying use cases are shared across
    // calls depends on how their bindings are scoped.
    return newInstance(conversationInfoUseCaseProvider.get(), translateToUiDataUseCaseProvider.get());
  }

  public static GetChatMessagesUseCase_Factory create(
      Provider<IGetConversationInfoUseCase> conversationInfoUseCaseProvider,
      Provider<ITranslateResponseUseCase> translateToUiDataUseCaseProvider) {
    return new GetChatMessagesUseCase_Factory(conversationInfoUseCaseProvider, translateToUiDataUseCaseProvider);
  }

  /**
   * Static path for callers that already hold both use cases; argument order follows the
   * constructor.
   */
  public static GetChatMessagesUseCase newInstance(
      IGetConversationInfoUseCase conversationInfoUseCase,
      ITranslateResponseUseCase translateToUiDataUseCase) {
    return new GetChatMessagesUseCase(conversationInfoUseCase, translateToUiDataUseCase);
  }
}
